package pl.norririo.treespot.core_database.filterer
