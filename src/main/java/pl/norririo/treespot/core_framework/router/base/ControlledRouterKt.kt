package pl.norririo.treespot.core_framework.router.base
