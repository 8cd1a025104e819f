// Starts the app here: the portal stand-in server, then LoginActivity under Robolectric (the
// Android host), printing what the screen it reaches shows. With a user name (and password) as
// arguments it logs in through the web form and prints the main screen too.
package com.quanevex.giftcodeportal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;

public class StartApp extends AppTest {
    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader: the arguments reach it as a property.
        System.setProperty("start.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView web = login.findViewById(R.id.webLogin);
        String page = open(web);
        print(login, page);
        String[] arguments = System.getProperty("start.args", "").trim().split(" +");
        if (!arguments[0].isEmpty()) {
            submit(web, page, "username", arguments[0], "password", arguments.length > 1 ? arguments[1] : "");
            Activity main = start(MainActivity.class, waitForStart(login, MainActivity.class));
            waitFor("the earn tab", () -> main.findViewById(R.id.gridViewTriTue) != null);
            print(main, "");
        }
    }

    private static void print(Activity activity, String page) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        if (!page.isEmpty()) {
            System.out.println("web page: " + page.replaceAll("<input[^>]*type=\"(text|password)?\"[^>]*>|<input name[^>]*>", "[____]")
                    .replaceAll("<input type=\"submit\" value=\"([^\"]*)\">", "[$1]")
                    .replaceAll("<(p|h1)>", "\n  ").replaceAll("<[^>]*>", " ").replaceAll(" +", " "));
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
