package com.jallatia.android.feast.net.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.Ingredient;
import com.jallatia.android.feast.realm.recipe.RecipeFeed;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.sun.net.httpserver.HttpServer;

import app.settings.SyncSettings;
import app.util.ApiConfig;

import io.realm.Realm;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest {

    private static final String REPLY = "{\"globalRev\":7,\"globalChanges\":["
            + "{\"type\":\"Tag\",\"value\":{\"uuid\":\"T.257\",\"tagGroup\":\"FOOD_TYPE\",\"name_EN\":\"Vegetables\",\"sortPriority\":1}},"
            + "{\"type\":\"Tag\",\"value\":{\"uuid\":\"T.236\",\"tagGroup\":\"DIET\",\"name_EN\":\"Vegan\"}},"
            + "{\"type\":\"Chef\",\"value\":{\"uuid\":\"C.1\",\"name\":\"Ana\",\"image\":\"chefs/ana.jpg\"}},"
            + "{\"type\":\"Ingredient\",\"value\":{\"uuid\":\"I.1\",\"foodType\":\"T.257\",\"nameSingular_EN\":\"carrot\",\"namePlural_EN\":\"carrots\"}},"
            + "{\"type\":\"Recipe\",\"value\":{\"uuid\":\"R.1\",\"chef\":\"C.1\",\"name_EN\":\"Carrot soup\",\"image\":\"recipes/soup.jpg\","
            + "\"servings\":4,\"tags\":[\"T.236\"],\"method_EN\":\"-Cut the carrots {1}\",\"parts\":[{\"uuid\":\"P.1\",\"i\":1,\"name_EN\":\"Soup\","
            + "\"ingredients\":[{\"uuid\":\"RI.1\",\"i\":1,\"ingredient\":\"I.1\",\"quantity\":2,\"unit\":\"PIECE\"}]}]}}],"
            + "\"feed\":[\"R.1\"],\"feedRev\":3}";

    @Test
    public void syncReplyFillsTheContentRealm() throws Exception {
        // FeastApplication has opened the realms and started the CacheManager.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/sync", exchange -> {
            byte[] body = REPLY.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            ApiConfig.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            new ContentService().onHandleIntent(new Intent().putExtra(ContentService.CALCULATE_VISIBILITY_EXTRA, true));
        } finally {
            server.stop(0);
        }

        assertEquals(7L, SyncSettings.getLong(SyncSettings.revisionKey, 0L));
        assertEquals(3, RecipeFeed.getFeedCount().intValue());
        Realm realm = RealmManager.contentRealm2();
        RecipeTranslation recipe = realm.where(RecipeTranslation.class).equalTo("chef.uuid", "C.1").findFirst();
        assertNotNull(recipe);
        assertTrue(recipe.getSelected());
        assertEquals("R.1", recipe.getUuid());
        assertEquals("chefs/ana.jpg", recipe.getTag().getImageUrl());
        assertEquals("T.236", recipe.getSections2().get(0).getUuid());
        Ingredient ingredient = recipe.getIngredients().get(0);
        assertEquals("I.1", ingredient.getUnit().getUuid());
        assertEquals("T.257", ingredient.getUnit().getCategory().getUuid());
        assertEquals(1, realm.where(RecipeTranslation.class).equalTo("recipeIngredients.ingredient.uuid", "I.1").count());
        realm.close();
    }
}
