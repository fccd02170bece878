/* Stand-in for an economy plug-in behind Vault: balances kept in memory, an account for each player who joined. */
package host;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

public class MemoryEconomy implements Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public String getName() {
		return "MemoryEconomy";
	}

	public String currencyNamePlural() {
		return "coins";
	}

	public boolean hasAccount(String playerName) {
		return balances.containsKey(playerName);
	}

	public boolean has(String playerName, double amount) {
		return getBalance(playerName) >= amount;
	}

	public void withdrawPlayer(String playerName, double amount) {
		depositPlayer(playerName, -amount);
	}

	/** opens the account, at 0, if it has none */
	public void depositPlayer(String playerName, double amount) {
		balances.put(playerName, getBalance(playerName) + amount);
	}

	public double getBalance(String playerName) {
		return balances.containsKey(playerName) ? balances.get(playerName) : 0;
	}
}
