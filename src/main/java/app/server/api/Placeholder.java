/*
 * Empty class with no fields or methods.
 */
package app.server.api;

public class Placeholder {
}
