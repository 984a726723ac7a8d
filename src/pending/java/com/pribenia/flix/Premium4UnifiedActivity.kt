package com.pribenia.flix

class Premium4UnifiedActivity : LocalizedActivity() {
}
