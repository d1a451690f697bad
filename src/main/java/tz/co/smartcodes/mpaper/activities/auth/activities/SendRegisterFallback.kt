/*
 * Routes a missing registration result to the shared error handler with the login target.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import tz.co.smartcodes.mpaper.activities.common.utils.Helper

fun Register.sendRegisterFallback() {
  val `object` = Helper.toPrettyJson(null)
  handleError(`object`, login)
}
