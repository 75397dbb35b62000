/*
 * Scans every Java source under src/main/java and stubs for R.type.name references and resolves
 * each one, through reflection on the matching R class, to its int id. It then asks the app's
 * Resources for the type and entry name behind that id, and collects every reference that does not
 * resolve back to itself or has no resource at all. The test fails with the whole list of
 * mismatches, so every bad reference shows in a single run.
 */
package net.ralvivan.directchat;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /** Every R.type.name the code names is a defined resource of that type and name, at the committed id. */
    @Test
    public void everyResourceTheCodeNamesIsDefinedUnderItsCommittedId() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // The lookbehind skips a match preceded by a word character or a dot, so qualified forms
        // such as android.R.id.x are left out; "R.id.sendButton" gives the type "id" and the name
        // "sendButton".
        Pattern use = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(\\w+)");
        List<String> wrong = new ArrayList<>();
        for (Path source : sources()) {
            // Files under the chatheads library path use that library's R class; all others use
            // the app's R class.
            String rClass = source.toString().contains("com/flipkart/chatheads") ? "com.flipkart.chatheads.R" : "net.ralvivan.directchat.R";
            Matcher matcher = use.matcher(new String(Files.readAllBytes(source), "UTF-8"));
            while (matcher.find()) {
                // Styleable fields hold attribute arrays and indexes, not resource ids, so they
                // cannot be resolved this way.
                if (matcher.group(1).equals("styleable")) {
                    continue;
                }
                // The static int field in the nested R class gives the id; an unknown type or name
                // throws here and fails the test.
                int id = Class.forName(rClass + "$" + matcher.group(1)).getField(matcher.group(2)).getInt(null);
                String name;
                try {
                    name = resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id);
                } catch (Resources.NotFoundException e) {
                    // An id with no resource behind it is recorded as "missing" instead of ending
                    // the scan.
                    name = "missing";
                }
                // An id that resolves to another type or name is also recorded, so a stale id
                // shows up as well as a missing one.
                if (!name.equals(matcher.group(1) + "/" + matcher.group(2))) {
                    wrong.add(source.getFileName() + ": " + matcher.group() + " -> " + name);
                }
            }
        }
        // Comparing with an empty list makes a failure print every mismatch at once.
        assertEquals(new ArrayList<String>(), wrong);
    }

    private static List<Path> sources() throws IOException {
        List<Path> sources = new ArrayList<>();
        // Both roots are relative to the working directory, and Files.walk throws if a root does
        // not exist.
        for (String root : new String[] {"src/main/java", "stubs"}) {
            try (Stream<Path> files = Files.walk(Paths.get(root))) {
                // Generated R.java files are excluded, since their own declarations would be
                // matched as references.
                files.filter(path -> path.toString().endsWith(".java") && !path.getFileName().toString().equals("R.java"))
                        .forEach(sources::add);
            }
        }
        return sources;
    }
}
