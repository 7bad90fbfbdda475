package app.result;

/** Handle of a started operation (a package download returns its loader). */
public interface Result {
}
