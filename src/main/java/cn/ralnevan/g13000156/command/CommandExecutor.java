/*
 * Registers commands by URL path and runs the one matching a URL.
 */
package cn.ralnevan.g13000156.command;

/**
 * 执行各种命令
 *
 */
public interface CommandExecutor {

	void register(String path, Command command);
	
	void execute(String url) throws UnsupportedCommandException;
	
}
