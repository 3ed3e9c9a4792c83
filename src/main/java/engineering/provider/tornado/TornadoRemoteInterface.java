/*
 * Holds the data-type marks for tornado's CD0 and CDi output tables.
 */
package engineering.provider.tornado;

public interface TornadoRemoteInterface {

	String tornadoOutputCd0TableDataType = "dnt|tornado|object|Cd0Table";
	String tornadoOutputCdiTableDataType = "dnt|tornado|object|CdiTable";
}
