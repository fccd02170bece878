/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
	private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<Class<?>, RegisteredServiceProvider<?>>();

	public <T> void register(Class<T> service, T provider) {
		// Bukkit keeps several by priority; this replaces.
		providers.put(service, new RegisteredServiceProvider<T>(provider));
	}

	/** the provider registered for this service, or null */
	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) providers.get(service);
	}
}
