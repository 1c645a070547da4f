/*
 * Empty class with no members, so the com.galralix.ane.jar package holds one class.
 */
package com.galralix.ane.jar;

public class NullJar {
}
