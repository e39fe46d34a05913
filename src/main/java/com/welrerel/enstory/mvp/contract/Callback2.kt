/*
 * Declares an empty callback interface that requires no methods of implementers.
 */
package com.welrerel.enstory.mvp.contract

interface Callback2 {
}
