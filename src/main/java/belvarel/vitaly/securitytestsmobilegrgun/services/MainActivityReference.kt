package belvarel.vitaly.securitytestsmobilegrgun.services

import belvarel.vitaly.securitytestsmobilegrgun.activities.MainActivity

// Reference to the running main activity, set by MainActivity (fragments fall back on it)
var mainActivityReference: MainActivity? = null
