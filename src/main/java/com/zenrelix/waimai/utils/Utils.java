/*
 * Gathers stateless static helpers for text checks, the session cookie and image loading.
 */
package com.zenrelix.waimai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import retrofit.client.Header;
import retrofit.client.Response;

public class Utils {

    public static boolean isEmpty(String s) {
        // Text made only of whitespace counts as empty, so a token made of spaces does not count
        // as a login.
        return s == null || s.trim().length() == 0;
    }

    /** A mainland mobile number: 11 digits starting with 1 and 3 to 9. */
    public static boolean isMobileNumber(String s) {
        // matches requires the whole string to fit the pattern: "13800000000" passes, while
        // "12345" and any 12-digit number fail.
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** The name=value part of the response's Set-Cookie header, or null without one. */
    public static String getCookieString(Response response) {
        for (Header header : response.getHeaders()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getName()) && header.getValue() != null) {
                // Only the first Set-Cookie header is used, and only its text before the first
                // semicolon: "sid=abc; Path=/" gives "sid=abc".
                return header.getValue().split(";")[0];
            }
        }
        return null;
    }

    /** Loads the picture at url off the main thread and shows it in view. */
    public static void displayImage(final String url, final ImageView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views may only be touched on the main thread, so the decoded bitmap is
                    // handed back through post. A failed load only prints the error and leaves the
                    // view unchanged.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
