/*
 * Empty base class with no fields or methods, which SdInfo extends.
 */
package com.torsavia.xplayer.xfolder.bean;

public class DiskInfoBase {
}
