package com.welrator.tp.comp;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

/**
 * FileService abstracts away operations locating important directories in file system, so the game does not need to 
 * guess their location or to be changed on deployment stage.
 */
public interface FileService {
	
	/**
	 * Detects service readiness to use
	 * 
	 * @return true when service know to work properly
	 */
	public boolean initialize();
	
	/**
	 * Create unique temporary file.
	 * 
	 * @param prefix
	 * @param suffix
	 * @return
	 * @throws IOException
	 */
	public File createTempFile(String prefix,String suffix) throws IOException;

	/**
	 * Create unique temp directory
	 * 
	 * @param prefix
	 * @param suffix
	 * @return
	 * @throws IOException
	 */
	public File createTempDir(String prefix, String suffix) throws IOException;
	
	/**
	 * Create unique subdirectory in work directory.
	 * 
	 * @param subdir relative subdirectory of temporary directory
	 * @param prefix
	 * @return
	 * @throws IOException
	 */
	public File createUniqueDir(File subdir, String prefix) throws IOException;
	
	/**
	 * Gets program temporary directory
	 * 
	 * @return
	 */
	public File getWorkDir();
	
	/**
	 * Storage directory is a root of storage of serialized objects
	 * 
	 * @return
	 */
	public File getStorageDir();
	
	/**
	 * Configuration directory is a root of configuration files
	 * 
	 * @return
	 */
	public File getConfigDir();
	
	/**
	 * Extracts ZIP file content into destination directory.
	 * 
	 * @param zipFile
	 * @param destDir
	 * @return
	 * @throws IOException
	 */
	public boolean extractZip(File zipFile, File destDir) throws IOException;

	/**
	 * Removes tree of directories.
	 * 
	 * @param dir
	 * @throws IOException
	 */
	public void deleteDirectory(File dir) throws IOException;
	
	/**
	 * Forces removing directory content
	 * @param dir
	 * @throws IOException
	 */
	public void cleanDirectory(File dir) throws IOException;
	
	/**
	 * Delete file or a symbolic link.
	 * 
	 * @param path
	 * @throws IOException
	 */
	public void forceDelete(File path) throws IOException;
	
	/**
	 * FileService Factory and accessor.
	 */
	public static class Factory {

		/**
		 * Created when Factory is first used, which may itself run logger factory discovery and
		 * exit the process if none is found.
		 */
		private static Logger log = Logger.getLogger(Factory.class);
		
		private static FileService service = null;
		
		/**
		 * Allows to explicitly set file service.
		 * 
		 * @param service instance to set
		 */
		public static synchronized void setService(FileService service) {
			// Passing null makes the next getService() run provider discovery again.
			Factory.service = service; 
		}
		
		/**
		 * Returns the service set through setService(), or discovers one on the first call. The
		 * method lock makes discovery run at most once, and concurrent callers wait for its
		 * result.
		 */
		public static synchronized FileService getService() {
			if(service == null) {
				// Service was not set yet. Lookup in META-INF described services.
				Iterator<FileService> iter;
				try {
					iter = Service.providers(FileService.class);
				} catch(ServiceConfigurationError sce) {
					log.fatal("BUG! Unable get service providers: "+sce.getMessage(),sce);
					System.exit(1);
					return null; // unreachable, keeps compiler happy
				}
				while(iter.hasNext()) {
					try {
						// Providers are tried in the order Service.providers yields them, and the
						// first whose initialize() returns true is kept, so provider order decides
						// which one wins.
						service = iter.next();
					} catch(ServiceConfigurationError sce) {
						// A provider that cannot be instantiated is skipped and does not end the
						// search.
						log.debug("Unable to allocate FileService. Skip!: "+sce.getMessage());
						service = null;
						continue;
					}
					if(service.initialize()) {
						break;
					} else {
						// Service is not ready to use.
						log.debug(service.getClass().getName()+" not compatible - Skip!");
						service = null;
						// Next iteration.
					}
				}
				// No provider could be loaded and initialized, so the process exits with status 1
				// rather than returning null.
				if(service == null) {
					// Very nasty situation
					log.fatal("BUG! Unable to create FileService! No suitable providers! Check /META-INF/services/....");
					System.exit(1);
				}
			}
			return service;
		}
	}	
}
