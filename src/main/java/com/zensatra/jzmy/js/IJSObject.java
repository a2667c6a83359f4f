/*
 * Empty marker interface implemented by each bridge class that handles script operations.
 */
package com.zensatra.jzmy.js;

public interface IJSObject
{
}
