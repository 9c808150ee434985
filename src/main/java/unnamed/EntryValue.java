// No member of it is used; NamedValue only names it as a field type.
package unnamed;

class EntryValue {
}
