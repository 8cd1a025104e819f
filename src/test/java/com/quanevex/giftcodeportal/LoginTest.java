package com.quanevex.giftcodeportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.util.Methods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

    @Test
    public void startOpensTheWebLoginFormWithTheDeviceIdAndSetsTwoReminders() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView web = login.findViewById(R.id.webLogin);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.imgIcon).getVisibility());
        Context app = RuntimeEnvironment.getApplication();
        String deviceId = Methods.getStringProperty(app, "device_id");
        assertTrue(deviceId.startsWith("and@"));
        assertEquals(deviceId, Methods.loadDecodedTextFromSD(app, "giftcode_portal.dat"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&device_id=" + deviceId));
        assertTrue(open(web).contains("<form"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        assertTrue(Variables.objFontDax != null);
    }

    @Test
    public void accountLoginSavesTheSessionAndReachesTheMainScreen() throws Exception {
        String name = newName();
        MainActivity main = loginToMain(name);
        assertTrue(Methods.getSessionID(main).length() > 0);
        assertEquals(name, Variables.objUser.getUserName());
        assertEquals("ID: " + Variables.objUser.getUserID(),
                ((android.widget.TextView) main.findViewById(R.id.txtName)).getText().toString());
    }
}
