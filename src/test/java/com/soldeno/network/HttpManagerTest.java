package com.soldeno.network;

import com.soldeno.lysn.domains.DontalkAPIResponse;
import com.soldeno.lysn.example.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private StubApiServer server;
    private DontalkAPIResponse success;
    private Throwable failure;
    private String failureBody;

    private final ApiCallback<DontalkAPIResponse> callback = new ApiCallback<DontalkAPIResponse>() {
        @Override
        public void onSuccess(DontalkAPIResponse response) {
            success = response;
        }

        @Override
        public void onFailure(Throwable e, String response) {
            failure = e;
            failureBody = response;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void request(int method, String url, Map<String, ?> params) {
        HttpManager.getInstance().request(RuntimeEnvironment.getApplication(), method, url, params, callback);
        AppHost.waitUntil(() -> success != null || failure != null);
    }

    @Test
    public void getAndPostParseTheAnswerIntoTheCallbacksType() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("useridx", "1001");
        request(HttpManager.GET, server.getBaseUrl() + "/api/v1/user/category/", params);
        assertTrue(success.ret);
        assertEquals(Arrays.asList("Music", "Sports"), Arrays.asList(success.categoryList.get(0).getName(), success.categoryList.get(1).getName()));

        success = null;
        params.put("categoryList", Arrays.asList(4, 2));
        request(HttpManager.POST, server.getBaseUrl() + "/api/v1/user/category/update/", params);
        assertTrue(success.ret);
        assertEquals(4, success.categoryList.get(0).getCategoryIdx());
        assertEquals(2, success.categoryList.get(1).getCategoryIdx());
        assertNull(failure);
    }

    @Test
    public void anErrorStatusAnswersOnFailureWithTheBody() {
        request(HttpManager.GET, server.getBaseUrl() + "/api/v1/no/such/endpoint/", new HashMap<String, Object>());
        assertNull(success);
        assertEquals("HTTP 404", failure.getMessage());
        assertTrue(failureBody.contains("No such endpoint"));
    }

    @Test
    public void anUnreachableServerAnswersOnFailure() {
        String url = server.getBaseUrl() + "/api/v1/category/list/";
        server.stop();
        request(HttpManager.GET, url, new HashMap<String, Object>());
        assertNull(success);
        assertFalse(failure == null);
        assertEquals("", failureBody);
    }
}
