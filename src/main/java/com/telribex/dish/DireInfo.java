/*
 * Empty serializable type whose fixed serialVersionUID lets stored instances read back across
 * builds.
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * Parent directory of a DireInInfo page. Nothing reads any member of it.
 */
public class DireInfo implements Serializable {
	private static final long serialVersionUID = 1L;

}
