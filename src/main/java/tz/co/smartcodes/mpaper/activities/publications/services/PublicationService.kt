/*
 * Declares PublicationService, a class with no fields, constructor parameters or methods.
 */
package tz.co.smartcodes.mpaper.activities.publications.services

class PublicationService {
}
