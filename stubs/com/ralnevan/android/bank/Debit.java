/*
 * Stand-in for the Ralnevan SDK's billing. It answers unpaid (cancelled) unless a test has
 * switched payment on with setPaymentAccepted.
 */
package com.ralnevan.android.bank;

import com.ralnevan.android.Error;

public class Debit {

	private static boolean sPaymentAccepted = false;

	public static void setPaymentAccepted(boolean accepted) {
		sPaymentAccepted = accepted;
	}

	public static class Transaction {
		private String id;

		public Transaction(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	public interface OnProcessTransactionWithDialogComplete {
		void onSuccess(Transaction transaction);

		void onError(Error error);

		void onCancel();
	}

	public interface OnProcessTransactionComplete {
		void onSuccess(Transaction transaction);

		void onError(Error error);
	}

	public static void continueTransaction(String transactionId, OnProcessTransactionWithDialogComplete onComplete) {
		if (sPaymentAccepted) {
			onComplete.onSuccess(new Transaction(transactionId));
		} else {
			onComplete.onCancel();
		}
	}

	public static void cancelTransaction(String transactionId, OnProcessTransactionComplete onComplete) {
		onComplete.onSuccess(new Transaction(transactionId));
	}
}
