/*
 * Declares an empty class with no members.
 */
package com.talteno.web;

public class Parser
{
}
