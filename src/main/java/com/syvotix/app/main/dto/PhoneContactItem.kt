/*
 * Links an integer contact id with a nullable contact name, phone number and user name.
 */
package com.syvotix.app.main.dto

data class PhoneContactItem(
    var contactId : Int,
    var contactName : String?,
    var phoneNumber : String?,
    var userName : String?,
    ) {

}
