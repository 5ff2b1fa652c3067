/*
 * Declares an empty class with no fields or methods.
 */
package cn.com.branerio.writing;

public class IdHolder
{
}
