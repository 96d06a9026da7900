/*
 * Plain JUnit tests, run without Robolectric. Two nested classes give a private field in a
 * superclass for the reflection lookups. The remaining tests cover collections that skip null and
 * repeated values, which cache types count as enabled, and a round trip of every time format
 * through its text form.
 */
package com.nornera.android.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nornera.android.core.communication.util.CacheConfig;
import com.nornera.android.core.serialization.ReflectionHelper;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import the.pdfviewer3.customviews.circulartimerview.TimeFormatEnum;

/** Field lookup through superclasses, null-ignoring collections, cache switches, time formats. */
public class ReflectionAndCollectionsTest {

    /**
     * Its private field can only be reached from Child by searching superclasses.
     */
    static class Base {
        private String secret = "base";
    }

    static class Child extends Base {
        private int own = 1;
    }

    @Test
    public void fieldsAreFoundInSuperclassesAndListedOwnFirst() throws Exception {
        Field secret = ReflectionHelper.getField(Child.class, "secret");
        // Reading a private field succeeds, so getField also makes it accessible.
        assertEquals("base", secret.get(new Child()));
        assertThrows(NoSuchFieldException.class, () -> ReflectionHelper.getField(Child.class, "missing"));
        List<String> names = Arrays.stream(ReflectionHelper.getAllFields(Child.class)).map(Field::getName)
                .filter(name -> !name.startsWith("$")).collect(Collectors.toList());
        // The class's own fields come before the superclass's.
        assertEquals(Arrays.asList("own", "secret"), names);
        // The constructor works on a package-private nested class and runs the field initialiser.
        assertEquals(1, ReflectionHelper.getConstructor(Child.class).newInstance().own);
    }

    @Test
    public void collectionsIgnoreNullsAndDuplicates() {
        List<String> list = new ArrayList<>();
        // A null is refused and reported with false; the list stays unchanged.
        assertFalse(CollectionUtils.addIgnoreNull(list, null));
        assertTrue(CollectionUtils.addIgnoreNull(list, "a"));
        assertEquals(List.of("a"), list);
        // Three arguments with one repeat give two elements.
        assertEquals(2, CollectionUtils.newCollection("a", "b", "a").size());
    }

    @Test
    public void onlyTheDefaultCacheIsEnabled() {
        assertTrue(new CacheConfig("k", CacheConfig.Type.DEFAULT).isEnabled());
        // The explicit true flag does not enable a FORCE_UPDATE config.
        assertFalse(new CacheConfig("k", true, CacheConfig.Type.FORCE_UPDATE).isEnabled());
        assertFalse(CacheConfig.getDisabledConfig().isEnabled());
    }

    @Test
    public void timeFormatsRoundTripTheirCanonicalForm() {
        for (TimeFormatEnum format : TimeFormatEnum.values()) {
            // Every value must come back from its own canonical form.
            assertEquals(format, TimeFormatEnum.fromCanonicalForm(format.canonicalForm()));
        }
        // Unknown text throws instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> TimeFormatEnum.fromCanonicalForm("WEEK"));
    }
}
