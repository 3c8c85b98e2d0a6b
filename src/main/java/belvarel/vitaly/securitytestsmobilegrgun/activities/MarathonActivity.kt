package belvarel.vitaly.securitytestsmobilegrgun.activities

import androidx.appcompat.app.AppCompatActivity

// Screen opened from the home screen; its title comes from the manifest
class MarathonActivity : AppCompatActivity()
