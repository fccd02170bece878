/* Stand-in for Vault's economy interface, which no registry serves: only what raltaTra calls. */
package net.milkbowl.vault.economy;

public interface Economy {
	String getName();

	String currencyNamePlural();

	boolean hasAccount(String playerName);

	boolean has(String playerName, double amount);

	/**
	 * Returns nothing; Vault's gives an EconomyResponse.
	 */
	void withdrawPlayer(String playerName, double amount);
}
