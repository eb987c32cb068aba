/*
 * Checked exception that CommandExecutorImpl.execute throws, with the whole URL as message, when
 * no command is registered for the URL's path.
 */
package cn.ralnevan.g13000156.command;

public class UnsupportedCommandException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnsupportedCommandException() {
		super();
	}

	public UnsupportedCommandException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UnsupportedCommandException(String detailMessage) {
		super(detailMessage);
	}

	public UnsupportedCommandException(Throwable throwable) {
		super(throwable);
	}

}
