/*
 * A JUnit test that starts an AeroPost provider, sends it drag-polar input data and checks the
 * plot files it returns against stored truth outputs. The static initializer sets the security,
 * codebase and property settings, the scratch directory and the platform type. setUpOnce clears
 * the scratch directory and starts the provider from its Ant run file. Each test first copies its
 * case inputs into scratch, which sets the URL fields; getAeroPostContext then reads those fields,
 * so it must run after the copy. Scratch directories are deleted at the end of a test, and the
 * provider is destroyed after the class.
 */
package junit.engineering.aeropost;

import engineering.core.EngineeringDataFormats;
import engineering.provider.aeropost.AeroPostRemoteInterface;
import engineering.provider.tornado.TornadoRemoteInterface;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.rmi.RMISecurityManager;
import java.util.logging.Logger;

import net.jini.core.transaction.TransactionException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sorcer.core.context.Contexts;
import sorcer.core.context.ServiceContext;
import sorcer.core.exertion.NetTask;
import sorcer.core.requestor.SorcerTester;
import sorcer.core.signature.NetSignature;
import sorcer.service.Context;
import sorcer.service.ContextException;
import sorcer.service.ExertionException;
import sorcer.service.SignatureException;
import sorcer.util.GenericUtil;
import sorcer.util.Log;
import sorcer.util.Sorcer;
import sorcer.vfe.util.RegularGridTable;

/**
 * Runs as a requestor through SorcerTester and implements EngineeringDataFormats, whose constants
 * this class can use without a prefix.
 */
public class AeroPostTester
    extends SorcerTester
    implements EngineeringDataFormats {

	private static Logger logger = Log.getTestLog();

	private static String providerName = Sorcer.getActualName("Engineering-AeroPost");

	private static File engAppHome = new File(engAppsDir, "aeropost");
	private static File providerHome = new File(engAppHome, "provider");
	private static File providerBin = new File(providerHome, "bin");
	private static File testerScratch = null;
	private static File providerRunAntFile = new File(providerBin, "jeri-aeropost-prv-run.xml");
	/**
	 * Stays null on an operating system that none of the three checks match, and the truth
	 * directory path then ends in "null".
	 */
	static String platformType = null;
	/**
	 * Never changed here, so every guarded method runs in full.
	 */
	private static boolean doTests = true;
	static {
		// The policy property is set before the security manager is installed, so the manager
		// reads this policy file.
		System.setProperty("java.security.policy", Sorcer.getHome() + "/configs/policy.all");
		System.setSecurityManager(new RMISecurityManager());
		// Names the download jars for classes that remote peers need from this requestor.
		Sorcer.setCodeBase(new String[] { "aeropost-dl.jar", "sorcer-modeling-dl.jar","sorcer-prv-dl.jar"});
		System.out.println("CLASSPATH :" + System.getProperty("java.class.path"));

		// Points R_PROPERTIES_FILENAME at the tester's properties file; the requestor.aeropost.*
		// keys used below are looked up by getProperty.
		System.setProperty(R_PROPERTIES_FILENAME, Sorcer.getHome()
				+ "/modules/engineering/apps/aeropost/tester/configs/aeropost-tester.properties");
		System.setProperty("iGrid.home", iGridHome.getAbsolutePath());
		System.setProperty("doc.root.dir", Sorcer.getHome() + File.separator + "data");
		testerScratch = getScratchDir();
		// The three checks run in order, so a later match would replace an earlier one. The chosen
		// value names the truth-output subdirectory that matches this platform.
		if (GenericUtil.isLinux()) platformType = "amd64-linux";
		if (GenericUtil.isMac()) platformType = "universal64-macosx";
		if (GenericUtil.isWindows()) platformType = "amd64-winnt";

	}

	@BeforeClass
	public static void setUpOnce() throws Exception {
		if(!doTests) return;
		// Stored in the tester field that this class inherits, and initialised before any provider
		// is started.
		tester = new AeroPostTester();
		tester.init();
		// The scratch directory is wiped and then recreated, so the provider starts with an empty
		// scratch area.
		GenericUtil.deleteFilesAndSubDirs(testerScratch);
		testerScratch.mkdirs();
		// Provider names and Ant run files are paired by array position.
		startProvidersAndModels(new String[] { providerName }, new File[] { providerRunAntFile }, testerScratch);
	}

	@AfterClass
	public static void cleanup() throws Exception {
		if(!doTests) return;
		destroyProviders();
	}

	
	/**
	 * Set by copyJunitFilesandCreateURLs and read by getAeroPostContext. JUnit creates a new
	 * instance for each test, so these values never carry over from one test to another. The three
	 * optional table URLs stay null when their property is absent.
	 */
	URL aeroPostInputURL;
	URL astrosCDITableURL;
	URL frictionCD0TableURL;
	URL tornadoCDITableURL;
	URL tornadoCD0TableURL;
	
	@Test
	public void executeDragPolarPlot() throws ContextException, TransactionException, ExertionException, IOException, SignatureException {
		if(!doTests) return;
		
		File junitDataDir = getJunitDataDir(getProperty("requestor.junit.data.dir"));
		File scratchDir = getScratchDir();
		// "A1" is appended to each property key; for example, the input file name is read from
		// requestor.aeropost.inputfileA1.
		copyJunitFilesandCreateURLs(junitDataDir, scratchDir,"A1");

		Context context = getAeroPostContext();
		String serviceName = "executeDragPolarPlot";
		// This local variable hides the static providerName. The property has a null default, so a
		// missing key does not throw at this point.
		String providerName = Sorcer.getActualName(getProperty("requestor.aeropost.providername", null));
		NetSignature methodEN = new NetSignature(serviceName, AeroPostRemoteInterface.class, providerName);
		NetTask taskEN = new NetTask("run executeDragPolarPlot", "Task to run generate DragPolar plots", methodEN);
		taskEN.setContext(context);
		// A null transaction is passed, and the returned task holds the provider's output context.
		taskEN = (NetTask) taskEN.exert(null);
		logger.info("Returned Task after exert: " + taskEN);
		context = taskEN.getContext();
		logger.info("executeDragPolarPlot output Context: " + context);

		String truthOutputDirName = getProperty("requestor.aeropost.truth.output.pathA1");
		// For example, with a truth directory named out on Linux this gives
		// junitDataDir/out/amd64-linux.
		String junitCaseOutputDir = junitDataDir + File.separator + truthOutputDirName + File.separator + platformType;

        // Each call checks the output marked with one plot association against the matching file
        // in the platform's truth directory.
        assertBinaryFilesWithMarkedValue(context, scratchDir, junitCaseOutputDir, "dnt|aeropost|plotpng|tornadodragpolar");
        assertBinaryFilesWithMarkedValue(context, scratchDir, junitCaseOutputDir, "dnt|aeropost|plotpng|fricastrosdragpolar");
        assertBinaryFilesWithMarkedValue(context, scratchDir, junitCaseOutputDir, "dnt|aeropost|plotpng|frictornadodragpolar");
        
       
		// Reached only when all three assertions pass; a failed assertion leaves the scratch files
		// in place.
		cleanUpScracthInfo(scratchDir, context);
		
	}

	@Test(expected = IOException.class)
	public void missingCaseInputFails() throws IOException {
		// The input directory does not exist, so the first copy fails inside the try block and is
		// rethrown as the IOException that this test expects.
		copyJunitFilesandCreateURLs(new File(getScratchDir(), "missing"), getScratchDir(), "A1");
	}

	  private Context getAeroPostContext() throws ContextException {
		  Context context = new ServiceContext("AeroPostContext", "DragPolarPlotContext");		   	
		  Contexts.putInValue(context, "in/value/AEROPOST/INPUT", aeroPostInputURL, "dnt|aeropost|text|input");
		  logger.info("creating astros regular grid table reading at URL" + astrosCDITableURL);
	      // The astros and friction tables are comma-delimited, while the tornado tables below are
	      // split on the regex \s+, which means one or more whitespace characters.
	      RegularGridTable astrosdCDITable = new RegularGridTable(astrosCDITableURL, ",", true);
	      logger.info("astrosCDITable i,j,k iColName" + astrosdCDITable.getIcolName() + " ilen" + astrosdCDITable.getILen());
	      logger.info("astrosCDITable i,j,k jColName" + astrosdCDITable.getJcolName() + " jlen" + astrosdCDITable.getJLen());
	      logger.info("astrosCDITable i,j,k kColName" + astrosdCDITable.getKcolName() + " klen" + astrosdCDITable.getKLen());
	      
	      RegularGridTable frictionCD0Table = new RegularGridTable(frictionCD0TableURL, ",", true);
	      logger.info("frictionCD0Table i,j,k iColName" + frictionCD0Table.getIcolName() + " ilen" + frictionCD0Table.getILen());
	
	      RegularGridTable tornadoCD0Table = new RegularGridTable(tornadoCD0TableURL, "\\s+", true);
	      logger.info("tornadoCD0Table i,j iColName" + tornadoCD0Table.getIcolName() + " ilen" + tornadoCD0Table.getILen());
	      logger.info("tornadoCD0Table i,j jColName" + tornadoCD0Table.getJcolName() + " Jlen" + tornadoCD0Table.getJLen());
	      
	      RegularGridTable tornadoCDITable = new RegularGridTable(tornadoCDITableURL, "\\s+", true);
		  
		  // Each table goes in under an in/value path and is tagged with an association string
		  // that the provider can use to find it.
		  Contexts.putInValue(context, "in/value/astros/CdI/output", astrosdCDITable, "dnt|astros|object|AstrosIDragTable");
	      Contexts.putInValue(context, "in/value/friction/Cd0/output", frictionCD0Table, "dnt|friction|object|output.table");
	      Contexts.putInValue(context, "in/value/tornado/Cd0/output", tornadoCD0Table, TornadoRemoteInterface.tornadoOutputCd0TableDataType);
	      Contexts.putInValue(context, "in/value/tornado/CdI/output", tornadoCDITable, TornadoRemoteInterface.tornadoOutputCdiTableDataType);

	      logger.info("aeroPost Input Context: " + context);
		  return context;
	  }

	  
	  /**
	   * The key for each file is built from a fixed prefix plus pathID. The input file and the
	   * astros table are required. The friction Cd0, tornado CdI and tornado Cd0 tables are copied
	   * only when their property is present. Each file is copied under its own name into
	   * scratchDir and turned into a URL with getScratchURL.
	   */
	  private void copyJunitFilesandCreateURLs(File junitDataDir, File scratchDir, String pathID) throws IOException {
		  
		  // This call and the input-path property below sit outside the try block, so their
		  // failures are not wrapped.
		  String urlBase = getWebsterUrl();
		  logger.info("urlbase = " + urlBase);
		      
	      String inputDirName = getProperty("requestor.aeropost.input.path" + pathID);
	      logger.info("requestor.aeropost.input.path" + pathID +  ">" + inputDirName + "<");
	      String junitCaseInputDir = junitDataDir + File.separator + inputDirName;    
		        
		  try {
			String aeroPostFileFN = getProperty("requestor.aeropost.inputfile" + pathID);
		    File aeroPostFile = new File(junitCaseInputDir, aeroPostFileFN);
		    File aeroPostFileScratchfile = new File(scratchDir, aeroPostFileFN);
		    GenericUtil.copyFile(aeroPostFile, aeroPostFileScratchfile);
		    aeroPostInputURL = getScratchURL(aeroPostFileScratchfile);
		    
		    String astrosCDITableFN = getProperty("requestor.aeropost.astros.cditable" + pathID);
		    File astrosCDITableFile = new File(junitCaseInputDir, astrosCDITableFN);
		    File astrosCDITableScratchFile = new File(scratchDir, astrosCDITableFN);
		    GenericUtil.copyFile(astrosCDITableFile, astrosCDITableScratchFile);
		    astrosCDITableURL = getScratchURL(astrosCDITableScratchFile);
		    
		    String frictionCD0TableFN = getProperty("requestor.aeropost.friction.cd0table" + pathID, null);
		    if (frictionCD0TableFN != null){
		      File frictionCD0TableFile = new File(junitCaseInputDir, frictionCD0TableFN);
		      File frictionCD0TableScratchFile = new File(scratchDir, frictionCD0TableFN);
		      GenericUtil.copyFile(frictionCD0TableFile, frictionCD0TableScratchFile);
		      frictionCD0TableURL = getScratchURL(frictionCD0TableScratchFile);
		    }
		    
		    String tornadoCDiTableFN = getProperty("requestor.aeropost.tornado.cditable" + pathID, null);
		    if (tornadoCDiTableFN != null){
			   File tornadoCDiTableFile = new File(junitCaseInputDir, tornadoCDiTableFN);
			   File tornadoCDiTableScratchFile = new File(scratchDir, tornadoCDiTableFN);
			   GenericUtil.copyFile(tornadoCDiTableFile, tornadoCDiTableScratchFile);
			   tornadoCDITableURL = getScratchURL(tornadoCDiTableScratchFile);
		    }
		    
		    String tornadoCD0TableFN = getProperty("requestor.aeropost.tornado.cd0table" + pathID, null);
		    if (tornadoCD0TableFN != null){
			  File tornadoCD0TableFile = new File(junitCaseInputDir, tornadoCD0TableFN);
			  File tornadoCD0TableScratchFile = new File(scratchDir, tornadoCD0TableFN);
			  GenericUtil.copyFile(tornadoCD0TableFile, tornadoCD0TableScratchFile);
			  tornadoCD0TableURL = getScratchURL(tornadoCD0TableScratchFile);
		    }		  
			  
		  } catch (Exception e) {
			  // Any failure in the block, including a missing required property, is rethrown as an
			  // IOException that names the case and keeps the original exception as its cause.
			  throw new IOException("Cannot copy the " + pathID + " case inputs into " + scratchDir, e);
		  }	    

	  }
	  
	  /**
	   * First deletes the contents of the requestor's scratch directory and then the directory
	   * itself, which must be empty by then. It then does the same for the provider's scratch
	   * directory, but only when the context marks one.
	   */
	  private void cleanUpScracthInfo(File scratchDir, Context context)throws ContextException{
		// clean up
	      GenericUtil.deleteFilesAndSubDirs(scratchDir);
	      scratchDir.delete();
	    if(Contexts.hasMarkedValue(context, "dnt|provider|object|scratchDir")){
	    	// Only the first value marked as the provider scratch directory is removed.
	    	File prvScratchDir = (File) context.getMarkedValues("dnt|provider|object|scratchDir").get(0);
	     	GenericUtil.deleteFilesAndSubDirs(prvScratchDir);
			prvScratchDir.delete();
	   }
	}	

	  
}
