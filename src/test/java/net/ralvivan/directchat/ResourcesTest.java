package net.ralvivan.directchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void committedIdsReachTheLinkedResources() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.singlemsg, null);
        assertTrue(row.findViewById(R.id.singleMessage) instanceof TextView);
        assertEquals("anim", RuntimeEnvironment.getApplication().getResources().getResourceTypeName(R.anim.bounce));
    }
}
