// Stand-in for the service framework's exception of the same name.
package sorcer.service;

public class ContextException extends Exception {
}
