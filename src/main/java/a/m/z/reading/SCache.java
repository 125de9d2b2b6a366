/*
 * An empty interface in the reading package with no methods declared.
 */
package a.m.z.reading;

public interface SCache {
}
