/*
 * Checked exception type with no state beyond what Exception carries.
 */
package com.torsavia.inplayer.exceptions;

public class InMediaException extends Exception {
    private static final long serialVersionUID = 7234796519009099506L;
}
