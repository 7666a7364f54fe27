package services;

import java.util.HashMap;
import java.util.Map;

/** The app's shared services, registered and looked up by name. */
public enum ServiceLocator {
    INSTANCE;

    private static final Map<String, Object> services = new HashMap<String, Object>();

    public static void register(String name, Object service) {
        services.put(name, service);
    }

    public static Object lookup(String name) {
        return services.get(name);
    }
}
