/*
 * Declares an empty interface, so implementing it requires no methods at all.
 */
package com.welrerel.enstory.mvp.contract

interface Contract{
}
