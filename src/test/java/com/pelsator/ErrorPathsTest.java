/*
 * Covers three areas of failure handling. MainBL.getImages is run against a fake DataConnection
 * for a good answer, an error status and a thrown IOException. BusinessLogicImpl's callback order
 * is checked for a success, a BLException, an unexpected exception and a cancel. HttpDataService
 * is run against a local HttpServer that echoes what it received. The fake answers only the
 * three-argument doGet; its other methods throw UnsupportedOperationException, so a call that
 * reaches them fails the test.
 */
package com.pelsator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelsator.commons.BusinessLogic;
import com.pelsator.commons.BusinessLogicImpl;
import com.pelsator.exception.BLException;
import com.pelsator.main.MainBL;
import com.pelsator.services.ConnectionResult;
import com.pelsator.services.DataConnection;
import com.pelsator.services.HttpDataService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The error paths that loading the photos rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {

    /** A DataConnection whose GET answers with the given status and body, or throws failure. */
    private static DataConnection answering(final int status, final String body, final IOException failure) {
        return new DataConnection() {
            public ConnectionResult<String> doGet(String url, Map<String, String> headers,
                    Map<String, String> parameters) throws IOException {
                // A given failure takes precedence, so the status and body are unused, and the
                // tests pass 0 and null for them.
                if (failure != null) {
                    throw failure;
                }
                ConnectionResult<String> result = new ConnectionResult<String>();
                result.responseCode = status;
                result.response = body;
                return result;
            }

            public ConnectionResult<String> doGet(String url, Map<String, String> parameters) {
                throw new UnsupportedOperationException();
            }

            public ConnectionResult<String> doPost(String url, String body, Map<String, String> headers) {
                throw new UnsupportedOperationException();
            }

            public ConnectionResult<String> doPost(String url, JSONObject data, Map<String, String> headers,
                    Map<String, String> parameters) {
                throw new UnsupportedOperationException();
            }
        };
    }

    private static BLException.Reason failureOf(DataConnection connection) {
        try {
            // getImages is expected to throw; the reason it carries is what the tests compare, and
            // a normal return ends in the AssertionError below.
            new MainBL(connection, null, null).getImages("token");
        } catch (BLException e) {
            return e.reason;
        }
        throw new AssertionError("no failure");
    }

    @Test
    public void mainBLParsesOkAndMapsFailures() throws Exception {
        String json = "{\"data\":[{\"id\":\"7\",\"name\":\"Sea\",\"source\":\"https://x/7\"}]}";
        // The body holds one entry, so reading its name shows that the JSON was parsed into the
        // beans.
        assertEquals("Sea", new MainBL(answering(200, json, null), null, null).getImages("t").data.get(0).name);
        // Per these assertions, a 500 status maps to SERVICE_ERROR and a thrown IOException maps
        // to CONNECTION_ERROR.
        assertEquals(BLException.Reason.SERVICE_ERROR, failureOf(answering(500, "oops", null)));
        assertEquals(BLException.Reason.CONNECTION_ERROR, failureOf(answering(0, null, new IOException("down"))));
    }

    @Test
    public void businessLogicReportsResultsFailuresAndCancel() {
        final List<String> calls = new ArrayList<String>();
        BusinessLogic.Callback<String> callback = new BusinessLogic.Callback<String>() {
            public void onSuccess(String result) {
                calls.add("success " + result);
            }

            public void onFailure(BLException exception) {
                calls.add("failure " + exception.reason);
            }

            public void onStart() {
                calls.add("start");
            }

            public void onComplete() {
                calls.add("complete");
            }
        };
        // The lambda is the Execution, and its return value comes back through the
        // AsyncTaskResult's getResult.
        BusinessLogicImpl<String> ok = new BusinessLogicImpl<String>(() -> "done");
        ok.execute(callback);
        assertEquals("done", ok.waitForResult().getResult());
        BusinessLogicImpl<String> refused = new BusinessLogicImpl<String>(() -> {
            throw new BLException(BLException.Reason.INVALID_LOGIN);
        });
        refused.execute(callback);
        // A thrown BLException arrives in the result with its reason unchanged.
        assertEquals(BLException.Reason.INVALID_LOGIN, refused.waitForResult().getError().reason);
        BusinessLogicImpl<String> broken = new BusinessLogicImpl<String>(() -> {
            // An exception that is not a BLException reaches onFailure as UNKNOWNREASON, as the
            // expected list below shows.
            throw new IllegalStateException();
        });
        broken.execute(callback);
        broken.waitForResult();
        // The callbacks after the work run on the main looper, so idling it delivers them before
        // the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The three starts come first because each execute reports onStart at once; the outcomes
        // arrive only when the looper runs, and each outcome is followed by complete.
        assertEquals(Arrays.asList("start", "start", "start", "success done", "complete",
                "failure INVALID_LOGIN", "complete", "failure UNKNOWNREASON", "complete"), calls);

        calls.clear();
        List<Runnable> background = new ArrayList<Runnable>();
        // Background work is collected instead of being run, so the test decides when the task
        // body runs, which here is after the cancel.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        BusinessLogicImpl<String> cancelled = new BusinessLogicImpl<String>(() -> {
            fail("a cancelled task ran");
            return null;
        });
        cancelled.execute(callback);
        // Cancelling before the collected Runnable runs means the Execution must not run, since
        // fail would throw, and no success, failure or complete callback follows; only the start
        // recorded at execute remains.
        cancelled.cancelAsync(true);
        background.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("start"), calls);
    }

    @Test
    public void httpDataServicePostsBothFormsAndReturnsErrorBodies() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The echo joins the method, the raw query, the X-Test header and the body into one
            // string, so each part of the request is checked at once; a missing query prints as
            // null.
            String echo = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            byte[] body = echo.getBytes("UTF-8");
            // Only the /ok path answers 201; any other path answers 500 with the same echo, which
            // shows that error bodies are still read.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 201 : 500, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            HttpDataService service = new HttpDataService(5000);

            ConnectionResult<String> plain = service.doPost(url + "/ok", "plain body",
                    Collections.singletonMap("X-Test", "a"));
            assertEquals(201, plain.responseCode);
            // The String overload sends no parameters, so the query prints as null.
            assertEquals("POST null a plain body", plain.response);

            ConnectionResult<String> json = service.doPost(url + "/fail?x=1", new JSONObject("{\"k\":1}"),
                    Collections.singletonMap("X-Test", "b"), Collections.singletonMap("p", "v w"));
            assertEquals(500, json.responseCode);
            // The existing x=1 is kept, p is appended with &, and the space is encoded as +.
            assertEquals("POST x=1&p=v+w b {\"k\":1}", json.response);
        } finally {
            server.stop(0);
        }
    }
}
