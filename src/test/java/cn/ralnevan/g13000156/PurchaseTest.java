package cn.ralnevan.g13000156;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.ralnevan.android.bank.Debit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppTestBase {

	@After
	public void unpaid() {
		Debit.setPaymentAccepted(false);
	}

	private void buy(String fragment) {
		tapLink("sphybrid://localhost/purchase_item#" + fragment);
	}

	/** Waits for the page's purchaseCallback to get its answer, and gives that answer. */
	private String pageCallback() throws Exception {
		waitFor(() -> shadowWebView().getLastLoadedUrl() != null);
		String js = shadowWebView().getLastLoadedUrl();
		return js.substring(js.indexOf("dispatchCompleteEvent("));
	}

	@Test
	public void aPaidPurchaseIsClosedAndThePageIsCalledBack() throws Exception {
		launch();
		Debit.setPaymentAccepted(true);
		buy("cbid=7&item_id=1&qty=2");
		assertEquals("dispatchCompleteEvent(7,null,'null');", pageCallback());
	}

	@Test
	public void aCancelledPaymentReachesThePageAsItsCode() throws Exception {
		launch();
		buy("cbid=8&item_id=1&qty=1");
		assertEquals("dispatchCompleteEvent(8,400,'purchasing canceled');", pageCallback());
	}

	@Test
	public void aServerErrorReachesThePageAsItsCode() throws Exception {
		launch();
		buy("cbid=a'b&item_id=9&qty=1");
		assertEquals("dispatchCompleteEvent(\"a'b\",110,'unknown item');", pageCallback());
	}

	@Test
	public void tooFewCoinsOffersTheBank() throws Exception {
		launch();
		buy("cbid=9&item_id=2&qty=3");
		waitFor(() -> latestDialog() != null);
		AlertDialog dialog = latestDialog();
		assertEquals("Sorry, you don't have enough MobaCoins.", messageOf(dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Bank", shadowOf(latestDialog()).getTitle().toString());
	}
}
