/*
 * An empty public class in the reading package with no members.
 */
package a.m.z.reading;

public class Converter {
}
