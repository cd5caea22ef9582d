/*
 * Integer codes 1 to 9 for alarm kinds such as rescue, speeding, range entry and exit, shaking and
 * power cut.
 */
package com.valritix.express.constants;

public class AlarmType {
	public final static int RESCUE = 1;

	public final static int OUT_OF_SPEED = 2;

	public final static int IN_RANGE = 3;

	public final static int OUT_RANGE = 4;

	public final static int SHAKE = 5;

	public final static int STOP = 6;

	public final static int CUT_ELECTRIC = 7;

	public final static int MOVE = 8;

	public final static int THEFT_PROOF = 9;
}
