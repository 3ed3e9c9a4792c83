/*
 * Locates the engineering applications directory under the service home directory.
 */
package engineering.core;

import java.io.File;

import sorcer.util.Sorcer;

public interface EngineeringDataFormats {

	File engAppsDir = new File(Sorcer.getHome(), "modules/engineering/apps");
}
