/*
 * Pins how ErrorUtils.parseError turns failures into user messages. It covers HTTP 400 bodies in
 * several JSON shapes, a non-JSON body, and IOExceptions with and without a message.
 */
package com.dalsanix.lumbiniticketscanner;

import static org.junit.Assert.assertEquals;

import com.dalsanix.lumbiniticketscanner.util.retrofit.ErrorUtils;

import org.junit.Test;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

public class ErrorUtilsTest {

    /**
     * Wraps the body in a 400 HttpException, the form from which parseError reads error bodies.
     */
    private static String parse(String body) {
        ResponseBody errorBody = ResponseBody.create(MediaType.parse("application/json"), body);
        return ErrorUtils.Companion.parseError(new HttpException(Response.error(400, errorBody)));
    }

    @Test
    public void messagesFromErrorBodiesAndOtherThrowables() {
        // When both keys are present, detail is chosen over error.
        assertEquals("Invalid token.", parse("{\"detail\": \"Invalid token.\", \"error\": \"x\"}"));
        assertEquals("Server down", parse("{\"error\": \"Server down\"}"));
        assertEquals("First name  field may not be blank.", parse("{\"first_name\": [\"This field may not be blank.\"]}"));
        // Two field errors become two lines, each key capitalised and followed by a colon, joined
        // by a space and a newline.
        assertEquals("Username: Taken \nPassword: Too short", parse("{\"username\": [\"Taken\"], \"password\": [\"Too short\"]}"));
        // A non_field_errors message comes back with one leading space, which LoginTest trims.
        assertEquals(" Unable to log in with provided credentials.",
                parse("{\"non_field_errors\": [\"Unable to log in with provided credentials.\"]}"));
        assertEquals("Problem occured during connection. Please try again.", parse("<html>Bad gateway</html>"));
        assertEquals("timeout", ErrorUtils.Companion.parseError(new IOException("timeout")));
        // An IOException without a message gets a fixed network text instead.
        assertEquals("Network error.Please try again.", ErrorUtils.Companion.parseError(new IOException()));
    }
}
