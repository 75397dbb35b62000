/*
 * Lists muted names by scanning every stored preference for keys starting with "Mute: " and
 * handing the name part to a BlockedAdapter. The preferences are read only once, in onCreate, so
 * changes made while the screen is open are not shown.
 */
package net.ralvivan.directchat.Settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Map;

import net.ralvivan.directchat.Adapters.BlockedAdapter;
import net.ralvivan.directchat.R;

public class Blocked extends AppCompatActivity {
    public ArrayList mutedNames;
    public BlockedAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_layout);

        Toolbar myToolbar =  findViewById(R.id.my_toolbar);
        myToolbar.setTitle(getResources().getString(R.string.blocked_title));
        setSupportActionBar(myToolbar);

        mutedNames = new ArrayList<String>();

        ListView applicationList = findViewById(R.id.listApplication);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        Map<String, ?> allEntries = sharedPref.getAll();

        // A key like "Mute: Work group" yields "Work group"; substring(6) drops exactly the six
        // characters of the prefix, and the stored value is ignored.
        for(Map.Entry<String, ?> entry: allEntries.entrySet()){
            if(entry.getKey().startsWith("Mute: ")){
                if(!mutedNames.contains(entry.getKey().substring(6)))
                mutedNames.add(entry.getKey().substring(6));
            }
        }

        // With no muted keys no adapter is built, so the field stays null and the list is given
        // null, showing nothing.
        if(!mutedNames.isEmpty()){
            adapter = new BlockedAdapter(this, R.layout.blocked_holder, mutedNames);
        }

        applicationList.setAdapter(adapter);

    }


}
