package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import model.ExploreCategory;
import model.ExploreTag;
import pojo.ModelLanguageAndCategory;
import pojo.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
    @Test
    public void eachParseAppendsItsModels() throws Exception {
        ArrayList<UserModel> users = new ArrayList<>();
        JsonParser.parseUsers(new JSONArray("[{\"id\":2,\"name\":\"Bob\",\"avatar\":\"files/a.png\",\"key\":\"k\",\"token\":\"t\"}]"), users);
        assertEquals("Bob", users.get(0).name);
        assertEquals("t", users.get(0).token);

        ArrayList<ExploreTag> tags = new ArrayList<>();
        JsonParser.parseTags(new JSONArray("[{\"tag\":\"music\",\"count\":4}]"), tags);
        assertEquals(4, tags.get(0).count);

        // the upload screen's list takes the same categories as explore's
        ArrayList<ModelLanguageAndCategory> categories = new ArrayList<>();
        categories.add(new ModelLanguageAndCategory());
        JsonParser.parseCategories(new JSONArray("[{\"id\":3,\"name\":\"Sports\"}]"), categories);
        assertTrue(categories.get(1) instanceof ExploreCategory);
        assertEquals(3, categories.get(1).id);

        JsonParser.parseLanguages(new JSONArray("[{\"id\":2,\"name\":\"Hindi\"}]"), categories, false);
        assertEquals("Hindi", categories.get(2).name);
    }

    @Test
    public void aUserWithoutIdIsRefused() throws Exception {
        try {
            JsonParser.parseUsers(new JSONArray("[{\"name\":\"Bob\"}]"), new ArrayList<>());
            fail();
        } catch (JSONException expected) {
        }
    }
}
