/*
 * Remote entry point for drag-polar plotting; AeroPostProvider implements it.
 */
package engineering.provider.aeropost;

import java.io.IOException;
import java.rmi.Remote;

import sorcer.service.Context;

public interface AeroPostRemoteInterface extends Remote {

	Context executeDragPolarPlot(Context context) throws IOException;
}
