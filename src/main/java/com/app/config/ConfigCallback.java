/*
 * Empty interface with no methods; ConfigKeys keeps a field of this type as its loader.
 */
package com.app.config;

public interface ConfigCallback
{
}
