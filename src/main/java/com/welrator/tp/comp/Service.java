package com.welrator.tp.comp;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Service provider lookup in META-INF/services, handed on to java.util.ServiceLoader.
 */
public class Service {

	/**
	 * Gets providers named in META-INF/services/&lt;interface name&gt;.
	 * 
	 * @param service interface of the providers
	 * @return iterator creating the providers, its next() throws ServiceConfigurationError for a broken one
	 */
	public static <T> Iterator<T> providers(Class<T> service) {
		return ServiceLoader.load(service).iterator();
	}
}
