/*
 * Declares a checked exception that carries no message or cause of its own.
 */
package org.drabetec.SQLite;

public class SQLiteNoRowException extends Exception
{
	private static final long serialVersionUID = 4098095358028103112L;

	public SQLiteNoRowException()
	{
		super();
	}
}
