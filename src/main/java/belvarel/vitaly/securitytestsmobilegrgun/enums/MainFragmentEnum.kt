package belvarel.vitaly.securitytestsmobilegrgun.enums

// Fragments shown in MainActivity
enum class MainFragmentEnum {
    HOME
}
