package cn.ralnevan.g13000156;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebDialogTest extends AppTestBase {

	/** Confirmed answers; a cancelled one is kept by the JsResult's shadow. */
	private final StringBuilder confirmed = new StringBuilder();

	private JsResult result() {
		return new JsResult(r -> confirmed.append(r.getResult()).append(' '));
	}

	@Test
	public void alertAndConfirmAreNativeDialogsAndConfirmAnswersTheScript() throws Exception {
		launch();
		WebChromeClient chrome = shadowWebView().getWebChromeClient();
		assertTrue(chrome.onJsAlert(webView(), loadedUrl(), "hello", result()));
		assertEquals("hello", messageOf(latestDialog()));
		assertEquals("true ", confirmed.toString());

		JsResult declined = result();
		assertTrue(chrome.onJsConfirm(webView(), loadedUrl(), "sure?", declined));
		assertEquals("sure?", messageOf(latestDialog()));
		latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(shadowOf(declined).wasCancelled());

		JsResult dismissed = result();
		assertTrue(chrome.onJsConfirm(webView(), loadedUrl(), "leave?", dismissed));
		latestDialog().cancel();
		idle();
		assertTrue(shadowOf(dismissed).wasCancelled());

		assertTrue(chrome.onJsConfirm(webView(), loadedUrl(), "really?", result()));
		assertEquals("true ", confirmed.toString());
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("true true ", confirmed.toString());
		assertFalse(latestDialog().isShowing());
	}
}
