/*
 * Declares a single method that gives implementers' callers an int domain value.
 */
package app.search;

public interface DomainProvider  {
    int  getDomain();
}
