package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Writes debug output to log.txt in the music folder
 *
 */
public final  class Log {
	
	/**
	 * Log file
	 */
	public static FileConnection logFile = null;
	
	/**
	 * Writer to use for IO with the file
	 */
    public static OutputStreamWriter logWriter = null;
    
    /**
     * Log file state
     */
    public static boolean isOpen = false;
    
    /**
     * Whether the log is open for business
     */
    public static boolean enabled = false;

    private Log() {}

    /**
     * Open log file, create if necessary
     */
	public static final  void openLog() {
		
		// Does nothing unless setEnabled(true) was called first.
		if (enabled) { // Logging is enabled, let's write the log
			
			OutputStream os = null;
			
			try {
				// Get log file connection
				logFile = (FileConnection)Connector.open(buildLogPath());
				
				// Create log file if required
				if (!logFile.exists()) {
					
					logFile.create();
					
				}
				
				// Retrieve creation output stream
				os = logFile.openOutputStream();
				
				// Create writer
				logWriter = new OutputStreamWriter(os);
				
				// Set only after the writer exists; any failure leaves it false, and every write
				// is then ignored.
				isOpen = true;
				
			} catch (IOException ex) {
				
				ex.printStackTrace();
				
			}
			
		}
		
    }
    
	/**
	 * Constructs path for Log file
	 * @return path for Log file
	 */
    private static String buildLogPath() {
    	
		// This folder URL ends with a slash, so the subfolder name is appended directly.
		String musicFolder = System.getProperty("fileconn.dir.music");
		
		String logPath = null;
		
		FileConnection refFile = null;
		
		if (Util.fileSeparator != null) {
			
			logPath = musicFolder + "LogSP" + Util.fileSeparator;
			
		}
		
		try {
			
			refFile = (FileConnection)Connector.open(logPath);
			
			// The LogSP folder is created once if missing. Errors are only printed, and the path
			// is still returned.
			if (!refFile.exists()) {
				
				refFile.mkdir();
				
			}
			
			refFile.close();
			
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		logPath += "log.txt";
		
		return logPath;
    	
    }
	
	/**
	 * Enable/disable log
	 * @param newState
	 */
	public static final  void setEnabled(boolean newState) {
		
		enabled = newState;
		
	}
	
	/**
	 * Close log file
	 */
	public static final  void closeLog() {	

		if (isOpen) { // File was succesfully opened so we need to close it
			
			try {
				
				logWriter.flush();
		        logWriter.close();
		        logFile.close();

			} catch (IOException ex) {

				ex.printStackTrace();

				}
			
			}
		
		}

	
	/**
	 * Write a String to the log file and append a new line character at the end
	 * @param line
	 */
	public static final  void logLine(String line) {
		
		writeLine(line, true);

	}
	
	/**
	 * Write a String to the log file
	 * @param line
	 * @param addNewLine whether to append a new line character at the end of the String
	 */
	public static final  void logText(String line, boolean addNewLine) {
		
		writeLine(line, addNewLine);

	}
	
	/**
	 * Write a String and a new line character to the log file without flushing
	 * @param line
	 */
	public static final  void logAppend(String line) {
		
		writeText(line, true);

	}
	
	/**
	 * Write an exception information to the log file
	 * @param line
	 * @param exception
	 */
	public static final  void logException(String line, Throwable exception) {
		
		writeException(line, exception);

	}
	
	/*
	 * Non public actual implementation
	 */
	
	/**
	 * Write a String to the log and append a new line character at the end if specified by newLine
	 * @param line
	 * @param newLine true if you want to add a new line character at the end of the String
	 */
	private final synchronized static void writeLine(String line, boolean newLine) {
		
		if (isOpen) { // There is a log file open

			try {
				
				if (newLine) {
					
					logWriter.write(line);
					logWriter.write("\n");
					
				} else {
					
					logWriter.write(line);
					
				}
				
				// Every writeLine flushes. writeText does not, so logAppend output waits for the
				// next flush or close.
				logWriter.flush();
				
			} catch (IOException ex) {
				
				ex.printStackTrace();
				
			}
			
		}

	}
	
	private final synchronized static void writeText(String line, boolean newLine) {
		
		if (isOpen) { // There is a log file open

			try {
				
				if (newLine) {
					
					logWriter.write(line);
					logWriter.write("\n");
					
				} else {
					
					logWriter.write(line);
					
				}
				
			} catch (IOException ex) {
				
				ex.printStackTrace();
				
			}
			
		}

	}	

	
	private final synchronized static void writeException(String line, Throwable exception) {
		
		if (isOpen) { // There is a log file open

		try {
			
			logWriter.write(line); logWriter.write("\n");
			// The exception text gets no trailing newline and is not flushed; the stack trace goes
			// to the console, not the file.
			logWriter.write(exception.toString());
			
			exception.printStackTrace();
			
		} catch (IOException ex) {
			
			ex.printStackTrace();
			
		}
		
		}

		}
	
	}
