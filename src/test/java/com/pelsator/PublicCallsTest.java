/*
 * Calls small public helpers and checks only their results. It covers PreferenceAccess storing and
 * clearing two login values, StringUtils joining strings and checking numbers and formats,
 * JsonDataDeserializer reading an object and an array, and MainActivity.getBitmapFromView sizing
 * its bitmap from a laid-out view.
 */
package com.pelsator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.pelsator.commons.JsonDataDeserializer;
import com.pelsator.main.ImageBean;
import com.pelsator.main.ImagesBean;
import com.pelsator.main.MainActivity;
import com.pelsator.preferences.PreferenceAccess;
import com.pelsator.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void preferenceAccessKeepsAndClearsTheFacebookLogin() {
        PreferenceAccess preferences = new PreferenceAccess(RuntimeEnvironment.getApplication());
        // An unset value reads back as an empty string, not null.
        assertEquals("", preferences.getFBId());
        preferences.setFBId("42");
        preferences.setFBToken("secret");
        assertEquals("42", preferences.getFBId());
        assertEquals("secret", preferences.getFBToken());
        // Clearing one key leaves the id in place; the call without a key further down clears
        // both.
        preferences.clearPreference("FBTOKEN");
        assertEquals("", preferences.getFBToken());
        assertEquals("42", preferences.getFBId());
        preferences.setFBToken("secret");
        preferences.clearPreference();
        assertEquals("", preferences.getFBId());
        assertEquals("", preferences.getFBToken());
    }

    @Test
    public void stringUtilsRules() {
        // Both parts are joined with the separator when both have text; a blank part is dropped,
        // and when both are blank the third argument is returned, as these four cases show.
        assertEquals("a-b", StringUtils.getCompoundString("a", "b", "x", "-"));
        assertEquals("b", StringUtils.getCompoundString(" ", "b", "x", "-"));
        assertEquals("a", StringUtils.getCompoundString("a", " ", "x", "-"));
        assertEquals("x", StringUtils.getCompoundString("", " ", "x", "-"));
        assertEquals("a", StringUtils.getSingleString("a", "x"));
        assertEquals("x", StringUtils.getSingleString(" ", "x"));

        // Surrounding spaces are accepted, the largest int passes and one more fails, so values
        // beyond the int range are rejected.
        assertTrue(StringUtils.isNumeric(" 2147483647 "));
        assertFalse(StringUtils.isNumeric("2147483648"));
        assertFalse(StringUtils.isNumeric("12a"));
        assertFalse(StringUtils.isNumeric(" "));

        assertTrue(StringUtils.validPhone("212-555-0123"));
        // The two phone numbers differ only in their first digit, so the rule depends on that
        // digit.
        assertFalse(StringUtils.validPhone("112-555-0123"));
        assertTrue(StringUtils.validZipCode("12345"));
        // Five digits, or five digits plus a hyphen and four more, pass; four digits fail.
        assertTrue(StringUtils.validZipCode("12345-6789"));
        assertFalse(StringUtils.validZipCode("1234"));
        assertTrue(StringUtils.validEmail("first.last@mail.example.org"));
        // An address whose domain has no dot is rejected.
        assertFalse(StringUtils.validEmail("first@example"));
        assertTrue(StringUtils.validUrl("https://graph.facebook.com/183024498468204/photos"));
        assertTrue(StringUtils.validUrl("http://my-site.example.org/search?q=sea&page=2"));
        // Among these cases only http and https pass, and null gives false rather than an
        // exception.
        assertFalse(StringUtils.validUrl("ftp://example.org"));
        assertFalse(StringUtils.validUrl(null));

        assertTrue(StringUtils.isNullorEmpty(null));
        // Text made only of whitespace counts as empty.
        assertTrue(StringUtils.isNullorEmpty("  "));
        assertFalse(StringUtils.isNullorEmpty("a"));
    }

    @Test
    public void jsonDataDeserializerReadsABeanAndAnArray() {
        ImagesBean images = new JsonDataDeserializer<ImagesBean>().deserialize(
                "{\"data\":[{\"id\":\"1\",\"name\":\"Sea\",\"source\":\"https://x/1\"}]}", ImagesBean.class);
        assertEquals("https://x/1", images.data.get(0).source);

        List<ImageBean> list = new JsonDataDeserializer<ImageBean>().deserializeArray(
                "[{\"id\":\"1\"},{\"id\":\"2\",\"name\":\"Sky\"}]", ImageBean[].class);
        assertEquals(2, list.size());
        assertEquals("Sky", list.get(1).name);
    }

    @Test
    public void getBitmapFromViewHasTheViewSize() {
        View view = new View(RuntimeEnvironment.getApplication());
        // layout gives the view a 30 by 20 size without a parent, and the bitmap takes those
        // dimensions.
        view.layout(0, 0, 30, 20);
        Bitmap bitmap = MainActivity.getBitmapFromView(view);
        assertEquals(30, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
    }
}
