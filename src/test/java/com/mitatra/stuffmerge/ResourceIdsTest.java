/*
 * Checks that every int in the nested R classes that Resources can resolve maps to its own type
 * and name, for example R.string.x to string/x. Values that resolve to nothing are skipped and
 * mismatches are collected. Comparing the list's text with "[]" prints every mismatch on failure.
 */
package com.mitatra.stuffmerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void eachIdInRNamesItsOwnResourceOrNone() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        List<String> wrong = new ArrayList<>();
        int found = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // int[] styleable arrays are skipped here.
                if (field.getType() != int.class) {
                    continue;
                }
                int id = field.getInt(null);
                String name;
                try {
                    name = resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id);
                } catch (Resources.NotFoundException none) {
                    continue;
                }
                found++;
                if (!name.equals(type.getSimpleName() + "/" + field.getName())) {
                    wrong.add(type.getSimpleName() + "." + field.getName() + " -> " + name);
                }
            }
        }
        assertEquals("[]", wrong.toString());
        // Requiring more than 100 hits guards against a pass where nothing resolved at all.
        assertTrue(found > 100);
    }
}
